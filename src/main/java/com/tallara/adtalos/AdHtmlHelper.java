package com.tallara.adtalos;

/**
 * Builds the page of an HTML creative: the page template the server last sent, with the ad's
 * markup at {{content}} and the server's script at {{script}}.
 */
final class AdHtmlHelper {
    private static String template;
    private static String script;

    static void setTemplate(String value) {
        template = value;
    }

    static void setScript(String value) {
        script = value;
    }

    static String buildHtml(AdData ad) {
        String page = template == null ? "<html><head><script>{{script}}</script></head><body>{{content}}</body></html>" : template;
        return page.replace("{{script}}", script == null ? "" : script).replace("{{content}}", ad.getHtml());
    }
}
