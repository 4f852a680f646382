/*
 * Application that loads a native library, exposes itself through Main.main and sets up MMKV
 * storage at startup.
 */
package invi.kayo.project.me.app

import androidx.multidex.MultiDexApplication
import com.tencent.mmkv.MMKV

class Main : MultiDexApplication(){
	external fun eli(input: String?): String?;

	override fun onCreate() {
		super.onCreate();
		main = this;
		MMKV.initialize(this);
	}

	companion object {init{System.loadLibrary("media_multi_kayo");}
		lateinit var main : Main;
	}
}
