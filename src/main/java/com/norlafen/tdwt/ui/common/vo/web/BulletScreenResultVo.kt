/*
 * Wraps a mutable ArrayList of BulletScreenType records as one result object.
 */
package com.norlafen.tdwt.ui.common.vo.web

import java.util.ArrayList

data class BulletScreenResultVo(val bulletScreens: ArrayList<BulletScreenType>)
