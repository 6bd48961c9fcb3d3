/*
 * Carries the environment id that TimeFrameService.getCss uses to look up a slice size.
 */
package com.sydalia.ux.timeFrame.service;

public class CollectorSliceSizeRequest {
    private String m_envId;

    public CollectorSliceSizeRequest(String envId) {
        m_envId = envId;
    }

    public String getEnvId() {
        return m_envId;
    }
}
