/*
 * Decides at launch whether to show a terms screen or skip it. onCreate reads the "TERMS_ACCEPT"
 * flag from multi-process MMKV storage; if it is set, it starts AI and finishes without setting
 * any content. Otherwise it applies edge-to-edge, shows the layout and calls go() to wire the
 * views. The accept button then saves the flag and moves on to AI, while the close button opens
 * the confirmation dialog built in show().
 */
package invi.kayo.project.me.ac

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.tencent.mmkv.MMKV
import invi.kayo.project.R
import invi.kayo.project.databinding.APBinding
import invi.kayo.project.me.app.Uti
import invi.kayo.project.me.app.WindowPreferencesManager
import invi.kayo.project.me.ext.makeLinks

class AP : AppCompatActivity() {

    /**
     * Lazy, so the storage opens on first use in onCreate; MULTI_PROCESS_MODE lets other processes
     * that open the "STORAGE" ID read the same flag.
     */
    private val myStorage : MMKV by lazy {
        MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
    }
    private lateinit var binding: APBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = APBinding.inflate(layoutInflater)
        // Defaults to false, so a fresh install or cleared storage shows the terms screen.
        val isTermsAccepted = myStorage.decodeBool("TERMS_ACCEPT",false)
        if(isTermsAccepted)
        {
            startActivity(Intent(this, AI::class.java))
            // Finishing removes this screen from the back stack, so pressing back in AI does not
            // return here.
            finish()
        } else {
            val windowPreferencesManager = WindowPreferencesManager()
            // Edge-to-edge is applied before content is set; the insets listener in go() then pads
            // the root so the content stays clear of the system bars.
            windowPreferencesManager.applyEdgeToEdgePreference(window)
            setContentView(binding.root)
            go()
        }
    }

    private fun go() {
        binding.linStatusBar.background = Uti.getGradient2(this, false)
        binding.imageMap.setColorFilter(
            SurfaceColors.getColorForElevation(
                this,
                200.0f
            )
        )
        binding.btnClose.setOnClickListener { show() }
        // Pads myLayout by the system-bar insets and returns the same insets, so they are passed
        // on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myLayout) { view: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }
        // Each localized link text is paired with a handler that opens the matching URL in a
        // browser.
        binding.textMoreInfo.makeLinks(
            getString(R.string.privacyPolicy) to View.OnClickListener {
                Uti.gotoBrowser(Uti.privacyPolicyUrl, this)
            },
            getString(R.string.termOfService) to View.OnClickListener {
                Uti.gotoBrowser(Uti.termsUrl, this)
            }
        )

        binding.btnAcceptRules.setOnClickListener {
            // The flag is written before leaving, so the next launch takes the early-exit branch
            // in onCreate.
            myStorage.encode("TERMS_ACCEPT",true)
            startActivity(Intent(this, AI::class.java))
            finish()
        }
    }
    /**
     * The positive button carries the cancel label and only dismisses. The negative button carries
     * the quit label, dismisses and finishes this activity. The flag stays false, so the terms
     * screen appears again on the next launch.
     */
    private fun show() {
        // build alert dialog
        val dialogBuilder = MaterialAlertDialogBuilder(this)
        dialogBuilder.setMessage(getString(R.string.quitAppMessage))
        dialogBuilder.setTitle(getString(R.string.attention))
        dialogBuilder.setPositiveButton(getString(R.string.cancel)) { dialog, whichButton ->
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(
            getString(R.string.quit)
        ) { dialog, whichButton ->
            dialog.dismiss()
            finish()
        }
        val dialog = dialogBuilder.create()
        dialog.show()
    }
}
