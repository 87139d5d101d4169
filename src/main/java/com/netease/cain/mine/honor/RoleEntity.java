/*
 * A response model holding the id of the user's current honor and the list of all their honors;
 * HonorActivity matches the id against each HonorEntity's id.
 */
package com.netease.cain.mine.honor;

import java.util.List;

public class RoleEntity {
    private int user_role_id;
    private List<HonorEntity> user_role_map;

    public int getUser_role_id() {
        return user_role_id;
    }

    public void setUser_role_id(int user_role_id) {
        this.user_role_id = user_role_id;
    }

    public List<HonorEntity> getUser_role_map() {
        return user_role_map;
    }

    public void setUser_role_mape(List<HonorEntity> user_role_map) {
        this.user_role_map = user_role_map;
    }
}
