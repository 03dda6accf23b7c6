package com.dalvirex.paotuiseller.bean;

import com.dalvirex.base.BaseBean;

/**
 * An answer whose msg is all that the caller shows (deliverSuccessByScan).
 */
public class OnlyResultStrBean extends BaseBean {
}
