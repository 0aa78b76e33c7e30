package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 系统参数
 */
public class BDXSDInfo implements Serializable {
}
