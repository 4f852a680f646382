package invi.kayo.project.me.app

import invi.kayo.project.R

object Flags {
    // "gb-eng"/"gb_eng" reach the UK nations; as, do, in, is are stored as as_, do_, in_, is_.
    private val code = Regex("^(gb_(eng|nir|sct|wls|zet)|[a-z]{2})(?![a-z])")

    fun getResId(serverName: String): Int {
        val c = code.find(serverName.trim().lowercase().replace('-', '_'))?.value ?: return R.drawable.speed
        return listOf(c, c + "_").firstNotNullOfOrNull {
            runCatching { R.drawable::class.java.getField(it).getInt(null) }.getOrNull()
        } ?: R.drawable.speed
    }
}
