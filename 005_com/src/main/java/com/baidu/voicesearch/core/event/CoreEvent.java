/*
 * Holds one message class carrying a piece of input text plus a flag marking whether it is final.
 */
package com.baidu.voicesearch.core.event;

public class CoreEvent {

    public static class DuerInputTextEvent {
        public String inputText;
        public boolean isFinal;

        public DuerInputTextEvent(String inputText, boolean isFinal) {
            this.inputText = inputText;
            this.isFinal = isFinal;
        }
    }

}
