package com.tendcloud.enterprise.um.umic.rmi;

import com.tendcloud.enterprise.um.umic.entity.App;
import com.tendcloud.enterprise.um.umic.entity.ExtResource;
import com.tendcloud.enterprise.um.umic.entity.Role;
import com.tendcloud.enterprise.um.umic.entity.RoleResource;

import java.util.List;
import java.util.Map;

/**
 * Adds role-resource and resource maintenance to UMSecurityService. Instances come from the
 * "securityService" bean through UmRmiServiceFactory.
 */
public interface SecurityService extends UMSecurityService {
    
	/**
	 * 按交易账号，APPCODE查询可授权角色
	 * 
	 * @param tenantId
	 * @param appcode
	 * @return
	 */
    List<Role> getRoleByTenantAndAppID(String tenantId, String appcode)
	    throws BusinessException;
    /**
	 * 按交易账号，APPCODE查询可授权角色
	 * 
	 * @param appcode
	 * @param tenantid
	 * @return
	 */
	List<Role> getRoleByAppcodeAndTenantId(String appcode, String tenantid)
	throws BusinessException;
	/**
	 * 清空角色的权限
	 * 
	 * @param appcode
	 * @param roleRid
	 */
	void deleteResourceRoleByRoleRid(String appcode, Integer roleRid)
	    throws BusinessException;

	/**
	 * 为角色赋予资源
	 * 
	 * @param appcode
	 * @param roleRid
	 * @param resCode
	 */
	void saveResourceRole(String appcode, Integer roleRid, String resCode)
	    throws BusinessException;
	
	/**
	 * Overload that adds tenantCode, operator and comment to the three-argument saveResourceRole.
	 */
	void saveResourceRole(String appCode, Integer roleRid, String resourceCodes,
			String tenantCode, String operator, String comment) throws BusinessException;
	/**
	 * 添加资源
	 * @param code
	 * @param name
	 * @param url
	 * @param icon
	 * @param type
	 * @param appCode
	 * @param parentId
	 * @param iconFont
	 * @return
	 */
	int addResource(String code,String name,String url,String icon,String type,String appCode,String parentId,String iconFont)
			throws BusinessException;

	/**
	 * 更新资源
	 * @param id
	 * @param code
	 * @param name
	 * @param url
	 * @param icon
	 * @param type
	 * @param appCode
	 * @param parentId
	 * @param iconFont
	 * @return
	 */
	int updateResource(int id,String code,String name,String url,String icon,String type,String appCode,String parentId,String iconFont)
			throws BusinessException;

	/**
	 * 资源删除
	 */
	void deleteResource(int resourceID) throws BusinessException ;
	/**
	 * 根据资源的Code值查询资源
	 * @param code
	 * @return
	 */
	ExtResource getResourceByCode(String code,String appcode,String tenantId) throws BusinessException;
	
	/**
	 * Declares plain Exception rather than BusinessException, so callers must catch broadly.
	 */
	List<ExtResource> getCupeReportMenu( String appCode , String tenantId ,String umId, String roleCode) throws Exception;
	/**
	 * Like getCupeReportMenu, this declares plain Exception.
	 */
	List<App> getAppByUmId( String umId ) throws Exception;

	/**
	 * Declares no checked exception, unlike most methods here.
	 */
	Map<String, Object> getConfig( final String key );
	
	/**根据资源id查找roleresource*/
	List<RoleResource> findRoleResourceByResourceId( String resourceId );

}
