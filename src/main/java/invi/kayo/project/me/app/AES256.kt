/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode under a 32-character key, carrying the
 * ciphertext as hex through Uti's converters.
 */
package invi.kayo.project.me.app

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AES256
{
	// The IV is taken from the first 16 characters of the key
	private fun cipher(opmode: Int, secretKey: String): Cipher
	{
		// Thirty-two one-byte characters give a 256-bit key; other lengths throw before any cipher
		// is made.
		if (secretKey.length != 32) throw RuntimeException("SecretKey length is not 32 chars")
		val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
		val k: SecretKeySpec = SecretKeySpec(secretKey.toByteArray(charset("UTF-8")), "AES")
		c.init(opmode, k, IvParameterSpec(secretKey.substring(0, 16).toByteArray(charset("UTF-8"))))
		return c
	}

	fun encrypt(str: String, secretKey: String): String {
		val c = cipher(Cipher.ENCRYPT_MODE, secretKey)
		val encrypted: ByteArray = c.doFinal(str.toByteArray(charset("UTF-8")))
		return Uti.byteToHex(encrypted)
	}

	fun decrypt(str: String, secretKey: String): String {
		// Hex is turned back to bytes before doFinal, which also strips the padding.
		val byteStr: ByteArray = Uti.hexToByte(str)
		val c = cipher(Cipher.DECRYPT_MODE, secretKey)
		return String(c.doFinal(byteStr),charset("UTF-8"))
	}
}
