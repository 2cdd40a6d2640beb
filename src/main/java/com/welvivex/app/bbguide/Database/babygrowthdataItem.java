/*
 * Groups the height, weight and head length record lists into one object so they travel together.
 * The constructor stores the three lists it is given, and the getters return those same lists.
 */
package com.welvivex.app.bbguide.Database;

import java.util.List;

public class babygrowthdataItem {
    private List<heightItem> height_list;
    private List<weightItem> weight_list;
    private List<headlengthItem> head_length_list;

    /**
     * The lists are kept by reference, not copied, so the caller and this object share them.
     */
    public babygrowthdataItem(List<heightItem> _height_list, List<weightItem> _weight_list, List<headlengthItem> _head_length_list){
        this.height_list = _height_list;
        this.weight_list = _weight_list;
        this.head_length_list = _head_length_list;
    }

    public List<heightItem> get_height_list() {
        return this.height_list;
    }

    public List<headlengthItem> get_head_length_list() {
        return this.head_length_list;
    }

    public List<weightItem> get_weight_list() {
        return this.weight_list;
    }

    public void set_height_list() {
        this.height_list = this.height_list;
    }

    public void set_head_length_list() {
        this.head_length_list = this.head_length_list;
    }

    public void set_weight_list() {
        this.weight_list = this.weight_list;
    }
}
