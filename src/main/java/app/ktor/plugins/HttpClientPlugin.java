/*
 * Plugin contract: an identifying key, a configure step that takes a Function1 block, and
 * installation into an HttpClient.
 */
package app.ktor.plugins;

import kotlin.jvm.functions.Function1;

import attributes.PluginKey;
import client.HttpClient;

public interface HttpClientPlugin {
    public abstract PluginKey getKey();

    public abstract Object configure(Function1 block);

    public abstract void install(Object plugin, HttpClient scope);
}
