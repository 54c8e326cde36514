package com.lanvirio.guoyin.ui.entity;

/**
 * 验证码实体对象
 */
public class AuthCodeEntity {
}
