package org.quatadex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 決定表に対応したメソッドに記述するアノテーションです。<br>
 * このアノテーションが記述された決定表が出力されます。
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionTable {

}
