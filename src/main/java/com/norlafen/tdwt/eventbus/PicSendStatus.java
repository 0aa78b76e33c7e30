package com.norlafen.tdwt.eventbus;

/**
 * desc 图片发送状态
 */
public class PicSendStatus {

}
