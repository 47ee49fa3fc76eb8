/*
 * Abstract base for the top-level configuration, leaving createMoPubAdRenderers to subclasses.
 */
package com.dorroto.sdk.amberadsdk

abstract class AbsConfig : IConfig
