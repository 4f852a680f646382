/*
 * Asks the user for Android's VPN permission and closes with RESULT_OK once it is held. Tapping OK
 * calls requestVpnPermission, which finishes at once if VpnService.prepare reports nothing to ask,
 * else launches the system dialog. Its result comes back through the registered launcher, which
 * finishes on success or shows a retry dialog whose button starts the same request again.
 */
package invi.kayo.project.me.ac

import android.net.VpnService
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import invi.kayo.project.R
import invi.kayo.project.databinding.AVpBinding
import invi.kayo.project.me.app.Uti
import invi.kayo.project.me.app.WindowPreferencesManager

class VPA : AppCompatActivity() {
    /**
     * Registered as a field initializer so it exists before the activity is started, as the result
     * API requires.
     */
    private val requestVpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == RESULT_OK){ finishWithResult() }
        else{ showRetry() }
    }
    private lateinit var binding: AVpBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = AVpBinding.inflate(this.layoutInflater)
        WindowPreferencesManager().applyEdgeToEdgePreference(this.window)
        setContentView(binding.root)
        init()
        setClicks()
    }

    private fun init(){
        binding.linImage.background = Uti.createCircularDrawable(SurfaceColors.SURFACE_5.getColor(this))
        binding.linStatusBar.background = Uti.getGradient2(this, false)
        // Pads the root by the system bar insets, top and bottom, so content clears the bars that
        // the edge-to-edge setting draws under.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    private fun setClicks(){
        binding.btnOk.setOnClickListener { requestVpnPermission() }
    }

    private fun showRetry(){
        val dialog = MaterialAlertDialogBuilder(this)
        dialog.setTitle("VPN Configuration Failed")
        val message = getString(R.string.retry_dialog_message,
            getString(R.string.your_device_will_ask_permission),
            getString(R.string.app_name))
        dialog.setMessage(message)
        dialog.setPositiveButton("TRY AGAIN"){ _, _ -> requestVpnPermission() }
        dialog.show()
    }

    private fun requestVpnPermission(){
        // A null intent means the VPN permission is already granted
        val intent = VpnService.prepare(this)
        if (intent == null){ finishWithResult(); return }
        requestVpnPermission.launch(intent)
    }

    /**
     * Lets the caller that started this activity for a result see the grant.
     */
    private fun finishWithResult(){ setResult(RESULT_OK); finish() }
}
