/*
 * Checks instance membership against a KClass through its Java class, and builds a TypeInfo,
 * taking the reflection type before the class.
 */
package reflect.typeinfo

import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType
import classmapping.KClassUtils

/**
 * 判断 receiver 是否是给定的 type 的实例
 */
infix fun Any.isInstanceOf(type: KClass<*>) = KClassUtils.toJavaClass(type).isInstance(this)

fun typeInfoOf(reifiedType: Type, kClass: KClass<*>, type: KType?): TypeInfo =
    TypeInfo(kClass, reifiedType, type)
