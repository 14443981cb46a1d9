package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of the report, suggest and Uber requests; no key is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMessage {
}
