package com.renrafen.lib.config.domain;

/** The domain configuration of the app family "Ease", handed to GlobalConfig at start. */
public class EaseDomainConfig {
}
