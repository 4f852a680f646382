package invi.kayo.project.me.app

import com.fyber.fairbid.ads.ImpressionData

interface SplAdMeListen {
    // AM only shows the bc ad (no loading), so the loading-phase callbacks default to nothing.
    fun onSplTick(count: Int) {}
    fun onSplDTLoadSpl() {}
    fun onSplDTLoadBc() {}
    fun onSplDTClick() {}
    fun onSplDTClose()
    fun onSplDTShow(impressionData: ImpressionData)
    fun onSplDTShowFail()
    fun onSplNoFill()
    fun onFinishActivity()
}
