/*
 * Subclasses FileProvider with no overrides, so all its behaviour is inherited unchanged.
 */
package com.norlafen.tdwt.ui.common.provider

import androidx.core.content.FileProvider

class PicProvider : FileProvider() {
}
