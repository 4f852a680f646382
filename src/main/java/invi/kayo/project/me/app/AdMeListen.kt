/*
 * Callbacks for an ad flow's countdown ticks, load, show, show failure, click, close and no-fill.
 */
package invi.kayo.project.me.app

interface AdMeListen {
	fun onTick(count: Int)
	fun onDFBLoadResponse(adMeType: String)
	fun onDFBShow()
	fun onDFBShowFail(adMeType: String)
	fun onDFBClose(adMeType: String, userRewarded: Boolean)
	fun onDFBClick()
	fun onNoFill(adMeType: String)
}
