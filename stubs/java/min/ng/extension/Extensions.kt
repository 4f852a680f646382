// Stand-in for the VPN client library's extensions (the library is served nowhere).
package min.ng.extension

import android.content.Context
import android.widget.Toast

fun toast(context: Context, message: CharSequence) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
