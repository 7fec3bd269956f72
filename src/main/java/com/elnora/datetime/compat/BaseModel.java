/*
 * Serializable root class for the agents-database table models, with no fields of its own.
 */
package com.elnora.datetime.compat;

import java.io.Serializable;

/**
 * ydh_agents.db 表模型的基类
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
