/*
 * Immutable record of the player's game role: server id and name, and role id, name and level, all
 * kept as strings, level included. SDKManager.pay saves it to preferences and passes it to the pay
 * chooser along with the order parameters.
 */
package com.garvefen.sdk.bean;

/**
 * 游戏角色信息
 */
public class SDKGameAccountParam {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;

    public SDKGameAccountParam(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.server_id = serverId;
        this.server_name = serverName;
        this.role_id = roleId;
        this.role_name = roleName;
        this.role_level = roleLevel;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_level() {
        return role_level;
    }
}
