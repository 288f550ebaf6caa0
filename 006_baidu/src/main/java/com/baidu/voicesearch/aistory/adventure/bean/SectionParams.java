/*
 * Link-click parameters holding a list of step strings, kept exactly as the constructor receives
 * them. toString prints that list in brackets.
 */
package com.baidu.voicesearch.aistory.adventure.bean;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.List;

public class SectionParams extends LinkClickedPayload.Params{
    public List<String> steps;

    public SectionParams(List<String> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "SectionParams{" +
                "steps=" + steps +
                '}';
    }
}
