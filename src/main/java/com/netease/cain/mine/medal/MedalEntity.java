/*
 * Serializable medal record; Lombok generates getters and setters for every field, such as
 * getMedal_name and getSlot_id used by the medal screens.
 */
package com.netease.cain.mine.medal;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MedalEntity implements Serializable {

    private static final long serialVersionUID = -6988809484845332159L;
    private int type;
    private String sectionTitle;
    private String description;
    private int slot_id;

    private int medal_id;
    private String medal_name;
    private String app_image_url;
    private String pc_image_url;
    private String obtain_desc;
    private String obtain_url;
    private boolean isWearing;


}
