/*
 * Chain link that, when the platform reports an HTTP proxy is set, builds a URL to a page on the
 * primary server at port 8080 with the PLU and department as query parameters; otherwise it
 * defers.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.Platform;

public class ProxyServerHTMLURLGenerator extends PLUURLGenerator {

    private static final String SCHEME_HTTP = "http://";
    private static final String PORT = "8080";

    public ProxyServerHTMLURLGenerator() {
    
    }

    public ProxyServerHTMLURLGenerator( PLUURLGenerator next ) {
        super( next );
    }

    public String generateURL( PLU plu ) {
        if ( Platform.isHttpProxySet() ) {
            StringBuffer proxyURL = new StringBuffer();
            proxyURL.append( SCHEME_HTTP );
            proxyURL.append( System.getProperties().getProperty( "primaryServer", "none" ) );
            proxyURL.append( ":" );
            proxyURL.append( PORT );
            proxyURL.append( "/" );
            proxyURL.append( System.getProperties().getProperty( "pageToLoad", "plu/plu.jsp" ) );
            proxyURL.append( "?plu_no=" );
            proxyURL.append( plu.getPluNumber() );
            proxyURL.append( "&dept_no=" );
            proxyURL.append( plu.getDeptNumber() );
            return proxyURL.toString();
        }
        return super.generateURL( plu );
    }

}
