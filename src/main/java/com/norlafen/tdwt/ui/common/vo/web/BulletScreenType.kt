/*
 * Holds one bullet-screen message with its type pair, location track, sender details, destination
 * and text.
 */
package com.norlafen.tdwt.ui.common.vo.web

/**
 * Every property is var, so reassigning one changes this record's equals and hashCode.
 */
data class BulletScreenType(var bulletScreenType: BulletScreenChildType,
                            var locs: List<LiveLocVO>, // 轨迹信息
                            var visitorNum: String, // 目前在线人数
                            var account: String, // 用户账号
                            var destInfo: DestInfo, // 目的地址信息
                            var content: String, // 消息
                            var chatTimeStr: String, // 消息时间戳
                            var nickname: String, ) // 昵称
