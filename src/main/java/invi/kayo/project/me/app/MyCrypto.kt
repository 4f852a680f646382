/*
 * Exposes AES256 string encryption and decryption under a string key as static methods, so Java
 * code can call them without the object instance.
 */
package invi.kayo.project.me.app

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

@Suppress("unused")
object MyCrypto {
    @JvmStatic
    fun aesEncrypt(v: String, secretKey: String): String = AES256.encrypt(v, secretKey)

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun aesDecrypt(v: String, secretKey: String): String = AES256.decrypt(v, secretKey)
}
