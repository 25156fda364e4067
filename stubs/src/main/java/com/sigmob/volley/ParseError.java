// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
