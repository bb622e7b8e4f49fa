/*
 * Base of a chain that maps a PLU to a page URL: each subclass tries its own source and otherwise
 * calls super.generateURL, which forwards to the next link or returns null at the end.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.plupkg.PLU;

public abstract class PLUURLGenerator {

    private PLUURLGenerator next;

    private final static PLUURLGenerator defaultInstance;

    static {
        // Built tail first, so lookups run proxy server, local directory, default page, embedded
        // browser, then about:blank; because the blank link always answers, the default chain
        // never yields null.
        PLUURLGenerator generator = new BlankPageURLGenerator();
        generator = new EmbeddedBrowserURLGenerator( generator );
        generator = new DefaultHTMLPageURLGenerator( generator );
        generator = new LocalHTMLDirectoryPLUGenerator( generator );
        generator = new ProxyServerHTMLURLGenerator( generator );
        defaultInstance = generator;
    }

    public PLUURLGenerator() {
        
    }
    
    public PLUURLGenerator( PLUURLGenerator next ) {
        this.next = next;
    }

    /**
     * Without a next link this returns null, so a chain that does not end in an always-answering
     * link can yield null.
     */
    public String generateURL( PLU plu ) {
        String url = null;
        if ( next != null ) {
            return next.generateURL( plu );
        }
        return url;
    }

    protected PLUURLGenerator getNext() {
        return next;
    }

    protected void setNext( PLUURLGenerator next ) {
        this.next = next;
    }

    public static PLUURLGenerator defaultInstance() {
        return defaultInstance;
    }
}
