package com.draratro.spe.b2b;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the service; the scan covers constants, controller, exception, service, util and vo.
 */
@SpringBootApplication
public class B2bApplication {

	/**
	 * Arguments are passed on to Spring, so command-line properties override the configured ones.
	 */
	public static void main(String[] args) {
		SpringApplication.run(B2bApplication.class, args);
	}
}
