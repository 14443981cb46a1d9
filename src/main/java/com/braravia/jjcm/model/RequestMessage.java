package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of the cancel and upload requests; no key is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestMessage {
}
