/*
 * Wraps a looked-up collector slice size and renders it as a response element holding a css child
 * with the slice size, followed by error/code set to 0.
 */
package com.sydalia.ux.timeFrame.service;

import com.sydalia.ux.timeFrame.CollectorSliceSize;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class CollectorSliceSizeResponse {

    private CollectorSliceSize m_css;

    public CollectorSliceSizeResponse(CollectorSliceSize css) {
        m_css = css;
    }

    public CollectorSliceSize getCss() {
        return m_css;
    }

    /**
     * m_css must be non-null here, since getSliceSize is called on it; the error code is always 0.
     */
    public Element toXml() {
        Element response = new Element("response");
        Element cssElement = new Element("css");
        Element error = new Element("error");
        Element code = new Element("code");
        code.setText("0");
        error.addContent(code);
        cssElement.setText(String.valueOf(m_css.getSliceSize()));
        response.addContent(cssElement);
        response.addContent(error);
        return response;
    }

    public String toXmlString() {
        XMLOutputter out = new XMLOutputter();
        return out.outputString(toXml());
    }
}
