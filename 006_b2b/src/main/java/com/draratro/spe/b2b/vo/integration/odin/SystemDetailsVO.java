package com.draratro.spe.b2b.vo.integration.odin;

import org.springframework.stereotype.Component;

/**
 * The Solr system the Odin calls go to; one shared bean. Its address and credentials are the
 * ODINProperties values.
 */
@Component
public class SystemDetailsVO {

}
