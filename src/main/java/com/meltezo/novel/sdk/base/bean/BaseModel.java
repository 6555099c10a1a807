/*
 * Gives data models a common, empty Serializable parent.
 */
package com.meltezo.novel.sdk.base.bean;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
