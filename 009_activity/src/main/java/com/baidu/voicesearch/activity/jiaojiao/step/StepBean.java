/*
 * Plain list-item model holding a display title and a selection flag, which StepAdapter reads to
 * style the row.
 */
package com.baidu.voicesearch.activity.jiaojiao.step;

public class StepBean {

    public String title;
    public boolean isSelected;

    public StepBean(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }
    
}
