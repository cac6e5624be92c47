package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer of getRongYunToken; nothing reads its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatBean {
}
