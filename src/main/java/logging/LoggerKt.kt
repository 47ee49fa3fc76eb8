/*
 * Returns the LoggerFactory logger for the given name as a Logger2.
 */
package logging

import logger.Logger2
import logger.LoggerFactory

fun getLogger2(name: String): Logger2 {
  return LoggerFactory.getLogger(name)
}
