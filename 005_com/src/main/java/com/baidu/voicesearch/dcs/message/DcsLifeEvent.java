/*
 * Groups four message classes for SDK callbacks, each wrapping one value passed to its constructor
 * and exposed as a public mutable field: a list of sticky directives, a dialog state, a single
 * directive, or a connection status. The classes hold no logic, so receivers read the field
 * directly and must handle whatever the sender passed, including null.
 */
package com.baidu.voicesearch.dcs.message;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Directive;

import java.util.List;

/**
 * @ClassName: DcsLifeEvent
 * @Description: sdk-dcs 回调的各种消息
 */
public class DcsLifeEvent {
    
    
    /**
     * 粘性指令消息
     */
    public static class StickDirectiveEvent {
        /**
         * Stored by reference as passed; the event does not copy the list.
         */
        public List<Directive> directiveList;
        
        
        public StickDirectiveEvent(List<Directive> directiveList) {
            this.directiveList = directiveList;
        }
    }
    

    /**
     * 对话状态消息
     */
    public static class DialogEvent {
        
        public IDialogStateListener.DialogState dialogState;
        
        
        public DialogEvent(IDialogStateListener.DialogState dialogState) {
            this.dialogState = dialogState;
        }
    }
    
    /**
     * （用来处理dcs的指令）
     */
    public static class DirectiveEvent {
        public Directive directive;
        
        public DirectiveEvent(Directive directive) {
            this.directive = directive;
        }
    }
    

    
    /**
     * sdk-dcs 连接状态发送变化
     */
    public static class ConnectionEvent {
        
        public IConnectionStatusListener.ConnectionStatus connectionStatus;
        
        
        public ConnectionEvent(IConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }
    }
}
