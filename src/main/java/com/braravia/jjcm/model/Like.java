package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply element of the like and unlike requests; no key is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Like {
}
