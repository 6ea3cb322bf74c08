/*
 * Holds project, database and package settings, and setPkg derives every sub-package name from
 * basePkg, so basePkg must be set before setPkg is called.
 */
package cn.lanlevo.boot.plugin.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.DateUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class ConfigData extends Base
{
	private String proName;

	private String basePkg;

	private String dbUrl;

	private String dbHost;

	private String dbPort;

	private String dbName;

	private String dbUser;

	private String dbPass;

	private String configPkg;

	private String adminControllerPkg;

	private String frontControllerPkg;

	private String servicePkg;

	private String serviceImplPkg;

	private String daoPkg;

	private String entityPkg;

	private String aesKey;

	private String routerKey;

	private String time;

	public void setPkg()
	{
		// When Checker.isEmpty reports basePkg empty, the method returns and leaves the derived
		// packages and time with whatever values they already had.
		if (Checker.isEmpty(basePkg)) return;
		// For basePkg com.demo this gives com.demo.config, and the next line gives
		// com.demo.controller.admin.
		this.configPkg = this.basePkg + ".config";
		this.adminControllerPkg = this.basePkg + ".controller.admin";
		this.frontControllerPkg = this.basePkg + ".controller.front";
		this.servicePkg = this.basePkg + ".service";
		this.serviceImplPkg = this.basePkg + ".service.impl";
		// The dao and entity packages sit under the service package, not directly under basePkg.
		this.daoPkg = this.basePkg + ".service.dao";
		this.entityPkg = this.basePkg + ".service.entity";
		// time changes only when packages are derived, so it reflects the last setPkg call that
		// got past the empty check.
		this.time = DateUtils.current();
	}
}
