package com.baidu.voicesearch.activity.graffitipainter.join;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.List;

/**
 * Link-click parameters carrying the selected figure ids that JoinFragment sends when joining the
 * activity.
 */
public class JoinParams extends LinkClickedPayload.Params {
    public List<Integer> figureIds;

    public JoinParams(List<Integer> figureIds) {
        this.figureIds = figureIds;
    }
}
