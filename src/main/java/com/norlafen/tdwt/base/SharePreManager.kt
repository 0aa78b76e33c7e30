package com.norlafen.tdwt.base

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in one SharedPreferences file. init(Context) must run first (MainApp).
 */
object SharePreManager {
    private const val NAME = "tdwt_settings"
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /** The stored String, or "" when the key is absent. */
    fun getAttribute(key: String): String? {
        return sp.getString(key, "")
    }

    /** The stored value, whatever its type, or default when the key is absent. */
    fun getAttribute(key: String, default: Any?): Any? {
        return if (sp.contains(key)) sp.all[key] else default
    }

    fun addAttribute(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun addAttribute(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun addAttribute(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /** The stored Int, or -1 when the key is absent. */
    fun getAttributeInt(key: String): Int {
        return sp.getInt(key, -1)
    }

    fun getAttributeInt(key: String, default: Int): Int {
        return sp.getInt(key, default)
    }

    /** The stored Boolean, or false when the key is absent. */
    fun getAttributeBoolean(key: String): Boolean? {
        return sp.getBoolean(key, false)
    }

    fun addAttributeList(key: String, list: List<String>?) {
        sp.edit().putStringSet(key, list?.toSet()).apply()
    }

    /** The stored list, empty when the key is absent or holds no list. */
    fun getAttributeList(key: String): List<String> {
        return (sp.all[key] as? Set<*>)?.map { it.toString() } ?: emptyList()
    }
}
