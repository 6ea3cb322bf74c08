/*
 * Keeps the WxConfig given at construction and a debug access token that can be read and set.
 */
package cn.lanlevo.boot.plugin.wx.tpp;

import cn.lanlevo.boot.plugin.wx.config.WxConfig;

import lombok.Getter;
import lombok.Setter;

public class TPPService {

    private final WxConfig config;

    @Getter
    @Setter
    private String debugAccessToken;

    public TPPService(WxConfig config) {
        this.config = config;
    }

}
