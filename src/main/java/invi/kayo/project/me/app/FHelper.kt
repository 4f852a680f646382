/*
 * Holds process-wide mutable strings that any code can read or reassign, plus a default proxy
 * configuration in JSON.
 */
package invi.kayo.project.me.app

object FHelper {
	/**
	 * Each of these starts empty and keeps no value across process restarts, since it lives only
	 * in this object.
	 */
	var openMainIsThisRunningForAds = ""
	var openMainIsServerUpdated = ""
	var onDFBClose = ""
	var onDFBShowFail = ""
	var onNoFill = ""
	var goToMainDue = ""
	var serverBeforeRunning = ""
	var goToMainNotIR = ""
	var ipResponseLengthIs0 = ""
	var ipResponseNotInitialized = ""
	/**
	 * A raw string, so the JSON needs no escaping. Local SOCKS on 10808 and HTTP on 10809 take
	 * traffic in, and a listener on 10853 passes DNS queries to the dns-out outbound. Routing
	 * tries rules in order: DNS traffic first, private and geosite or geoip cn destinations go
	 * direct, and the last rule, matching every port, sends everything else through the proxy
	 * outbound.
	 */
	var customConfig = """{"dns":{"hosts":{"domain:googleapis.cn":"googleapis.com"},"servers":[{"address":"fakedns","domains":["geosite:cn"]},"9.9.9.9",{"address":"76.76.19.19","domains":["geosite:cn","geosite:geolocation-cn"],"expectIPs":["geoip:cn"],"port":53}]},"fakedns":[{"ipPool":"198.18.0.0/15","poolSize":10000}],"inbounds":[{"port":10808,"protocol":"socks","settings":{"auth":"noauth","udp":true,"userLevel":8},"sniffing":{"destOverride":["http","tls","fakedns"],"enabled":true,"routeOnly":false},"tag":"socks"},{"port":10809,"protocol":"http","settings":{"userLevel":8},"tag":"http"},{"listen":"127.0.0.1","port":10853,"protocol":"dokodemo-door","settings":{"address":"9.9.9.9","network":"tcp,udp","port":53},"tag":"dns-in"}],"log":{"loglevel":"none"},"outbounds":[{"mux":{"concurrency":8,"enabled":true,"xudpConcurrency":8,"xudpProxyUDP443":"reject"},"protocol":"vless","settings":{"vnext":[{"address":"vpn-node.example","port":8880,"users":[{"encryption":"none","flow":"","id":"YOUR_USER_ID","level":8,"security":"auto"}]}]},"streamSettings":{"httpupgradeSettings":{"host":"upgrade-host.example","path":"/"},"network":"httpupgrade","security":""},"tag":"proxy"},{"protocol":"freedom","settings":{"domainStrategy":"UseIP"},"tag":"direct"},{"protocol":"blackhole","settings":{"response":{"type":"http"}},"tag":"block"},{"protocol":"dns","tag":"dns-out"}],"remarks":"8080","routing":{"domainStrategy":"IPIfNonMatch","rules":[{"inboundTag":["dns-in"],"outboundTag":"dns-out"},{"ip":["9.9.9.9"],"outboundTag":"proxy","port":"53"},{"ip":["76.76.19.19"],"outboundTag":"direct","port":"53"},{"domain":["domain:googleapis.cn","domain:gstatic.com"],"outboundTag":"proxy"},{"ip":["geoip:private"],"outboundTag":"direct"},{"ip":["geoip:cn"],"outboundTag":"direct"},{"domain":["geosite:cn"],"outboundTag":"direct"},{"domain":["geosite:geolocation-cn"],"outboundTag":"direct"},{"outboundTag":"proxy","port":"0-65535"}]}}"""
}
