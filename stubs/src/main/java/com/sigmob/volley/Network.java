// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public interface Network extends com.android.volley.Network {
}
