package com.valrolix.media;

/**
 * MediaImageOperatorインタフェース
 */
public interface MediaImageOperator {
}
