/*
 * Serializable class that declares no fields or methods.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserTaskBean implements Serializable{
}
