package com.tendcloud.enterprise.um.umic.rmi;

import com.tendcloud.enterprise.um.umic.entity.App;
import com.tendcloud.enterprise.um.umic.entity.DmpTheme;
import com.tendcloud.enterprise.um.umic.entity.ExtResource;
import com.tendcloud.enterprise.um.umic.entity.Role;
import com.tendcloud.enterprise.um.umic.entity.Tenant;
import com.tendcloud.enterprise.um.umic.entity.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote user, role, resource, tenant and app operations. Most methods declare BusinessException.
 * The product methods declare Exception, and getRoles, updateDmpTheme and loadDmpTheme declare
 * none. Several overloads differ only by argument count, such as getUserByUmId with or without
 * tenantId and recallRoles with or without roleIds, so the argument list alone selects the
 * behaviour.
 */
public interface UMSecurityService {
	/**
	 * 根据应用代码和租户代码查出角色被受权的资源
	 * 
	 * @param appCode
	 *            应用代码
	 * @param tenantCode
	 *            租户代码
	 * @param roleCode
	 *            角色代码
	 * @return
	 * @throws BusinessException
	 *             自定义异常
	 */
	List<ExtResource> getResourceByRole(String appCode, String tenantCode,
			String roleCode) throws BusinessException;

	/**
	 * 根据应用代码和租户代码,角色代码删除对应角色
	 * 
	 * @param appCode
	 *            应用代码
	 * @param tenantCode
	 *            租户代码
	 * @param roleCode
	 *            角色代码
	 * @throws BusinessException
	 *             自定义异常
	 */
	void removeRole(String appCode, String tenantCode, String roleCode)
			throws BusinessException;

	/**
	 * 根据用户ID修改密码
	 * 
	 * @param userId
	 *            用户Id
	 * @param oldPwd
	 *            旧密码
	 * @param newPwd
	 *            新密码
	 * @throws BusinessException
	 */
	void changeUserPassword(String userId, String oldPwd, String newPwd)
			throws BusinessException;

	/**
	 * 根据应用代码和租户代码,用户账号得到相应用户在应用下的功能菜单
	 * 
	 * @param appCode
	 *            应用代码
	 * @param tenantCode
	 *            租户代码
	 * @param userId
	 *            userUm账号
	 * @return
	 * @throws BusinessException
	 *             自定义异常
	 */
	List<LinkedHashMap<String, Object>> getAuthMenu(String appCode,
			String tenantCode, String userId, String sysCode)
			throws BusinessException;

	/**
	 * 根据用户ID重置密码
	 * 
	 * @param userId
	 *            用户Id
	 * @throws BusinessException
	 */
	void resetPassword(String userId) throws BusinessException;

	/**
	 * 根据角色代码查询用户列表
	 * 
	 * @param tenantCode
	 *            staff账号
	 * @param appcode
	 *            应用编码
	 * @param roleCode
	 *            角色编码
	 * @return 返回用户列表
	 */
	List<User> getUsersByRoleCode(String appcode, String tenantCode,
			String roleCode) throws BusinessException;

	/**
	 * Takes the same appCode and tenantCode pair as getUsersByRoleCode, without the roleCode
	 * argument.
	 */
	List<User> getUsersByAppCode(String appCode, String tenantCode)
			throws BusinessException;

	/**
	 * isEnable is a boxed Integer, so the signature accepts null. Which values are valid is left
	 * to the implementation.
	 */
	void updateOuterUserStatusEnable(String userId,Integer isEnable)
			throws BusinessException;

	/**
	 * Takes an untyped parameter map whose keys are not fixed by the signature. It declares no
	 * checked exception, unlike getRolesByUmid.
	 */
	List<Role> getRoles(Map<String,Object> param);

	/**
	 * 获取交易帐号(staff)下所有的外部用户
	 * 
	 * @param tenantCode
	 *            交易帐号(staff)
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> getOuterParterList(String tenantCode,int pageNo,int pageSize)
			throws BusinessException;

	/**
	 * 根据交易staff code 和 查询username模糊查询
	 * 
	 * @param tenantCode
	 *            交易帐号(staff)
	 * @param userName
	 *            用户名模糊
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> getOuterParterListByCodeUserName(String tenantCode,
			String userName,int pageNo,int pageSize) throws BusinessException;

	/**
	 * Paged like getOuterParterListByCodeUserName but without a tenantCode argument. pageNo and
	 * pageSize are passed through as given.
	 */
	Map<String,Object> getOuterParterListByfromdcdsUserName(String userName,
			int pageNo,int pageSize) throws BusinessException;

	/**
	 * 获取用户角色列表接口
	 *
	 * @param userId
	 * @param tenantId
	 * @return
	 * @throws BusinessException
	 */
	List<Role> getRolesByUmid(String userId, String tenantId)
			throws BusinessException;

	/**
	 * 根据userUm账号或username查询用户列表
	 *
	 * @param umIdOrName
	 *            userUm账号或username
	 * @return 返回用户列表
	 */
	List<User> getUsersByUmidOrName(String umIdOrName)
			throws BusinessException;

	/**
	 * 根据userUm账号查询用户信息
	 *
	 * @param userId
	 *            userUm账号
	 * @return 返回用户信息
	 */
	User getUserByUmId(String userId) throws BusinessException;

	/**
	 * 验证该userUm账号是否在用户列表中
	 *
	 * @param userId
	 *            userUm账号
	 * @param tenantId
	 *            tenantCode
	 * @return 返回用户信息
	 */
	User getUserByUmId(String userId, String tenantId) throws BusinessException;

	/**
	 * 根据userUm账号与密码分别查询是否存在该用户,用户是否在用户列表中
	 *
	 * @param umId
	 * @param password
	 * @return
	 * @throws BusinessException
	 */
	User getUserByUmIdAndPwd(String umId, String password)
			throws BusinessException;

	/**
	 * 根据userUm账号查相应的功能或资源列表接口
	 *
	 * @param appCode
	 *            应用系统编号
	 * @param tenantCode
	 * @param userId
	 *            userUm账号
	 * @param extType
	 *            查询类型 function 为功能菜单资源 resource 为数据资源
	 * @return
	 * @throws BusinessException
	 */
	List<ExtResource> getExtResourcesByTypeAndUmid(String appCode,
			String tenantCode, String userId, String extType)
			throws BusinessException;

	/**
	 * 该方法在向用户列表中添加用户信息的同时将用户与所选的角色建立关联关系
	 *
	 * @param roleCodes
	 *            用户所对应的角色列表
	 * @param appCode
	 *            应用系统编号
	 * @param tenantCode
	 * @param user
	 *            用户信息
	 * @throws BusinessException
	 */
	void addOrUpdateUser(List<String> roleCodes, String appCode,
			String tenantCode, User user) throws BusinessException;

	/**
	 * 撤销该相应角色列表中任一角色
	 *
	 * @param appCode
	 *            应用系统编号
	 * @param tenantCode
	 * @param userId
	 *            userId
	 * @param roleCodes
	 *            角色信息
	 * @throws BusinessException
	 */
	void deleteUserRoles(String appCode, String tenantCode, String userId,
			List<String> roleCodes) throws BusinessException;

	/**
	 * 向角色列表中添加角色，保存角色信息
	 *
	 * @param role
	 *            角色信息
	 * @param appCode
	 *            应用系统编号
	 * @param tenantCode
	 * @throws BusinessException
	 */
	void addOrUpdateRole(Role role, String appCode, String tenantCode)
			throws BusinessException;

	/**********************************************
	 * 数据授权控制器
	 *****************************************/

	/**
	 * 根据租户查询发布商用户
	 *
	 * @param tenantCode
	 *            交易staff或其他
	 * @param appCode
	 *            应用系统编号
	 * @return
	 * @throws BusinessException
	 */
	List<User> getUserByTenentCode(String tenantCode, String appCode, String tenantId) throws BusinessException;

	/**
	 * 向指定交易staff添加外部用户
	 *
	 * @param tenantCode
	 * @param appCode
	 * @param user
	 * @throws BusinessException
	 */
	void addTenentUser(String tenantCode, String appCode, String tenantId, User user)
			throws BusinessException;

	/**
	 * 通过用户Um账号和交易Staff查找用户信息
	 *
	 * @param tenantCode
	 * @param appCode
	 * @param umId
	 * @return
	 * @throws BusinessException
	 */
	User getUserByTenentCodeAndUmid(String tenantCode, String appCode, String tenantId,
			String umId) throws BusinessException;

	/**
	 * 通过用户umId 和 交易帐号查询用户信息
	 *
	 * @param umId
	 * @param tenantCode
	 * @param appCode
	 * @param isOuter
	 * @return
	 * @throws BusinessException
	 */
	User getUserByUmidIsOuter(String umId, String tenantCode,
			String appCode, Boolean isOuter) throws BusinessException;

	/**
	 * 为指定租户(外部发布商)修改用户信息
	 *
	 * @param tenantCode
	 * @param appCode
	 * @param user
	 * @throws BusinessException
	 */
	void updateTenentUser(String tenantCode, String appCode, String tenantId,
			User user) throws BusinessException;

	/**
	 * 为指定租户删除用户用户
	 *
	 * @param appCode
	 * @param tenantCode
	 * @param tenantId
	 * @param userId
	 * @throws BusinessException
	 */
	void deleteTenentUser(String appCode, String tenantCode, String tenantId,
			String userId) throws BusinessException;

	/**
	 * 为指定用户授权多个角色
	 *
	 * @param appCode
	 * @param tenantCode
	 * @param userId
	 * @param roleCodes
	 * @throws BusinessException
	 */
	void allocateRoles(String appCode, String tenantCode, String userId,
			List<String> roleCodes) throws BusinessException;

	/**
	 * 撤销Um授权帐号的所有角色信息
	 *
	 * @param appCode
	 * @param tenantCode
	 * @param userId
	 * @throws BusinessException
	 */
	void recallRoles(String appCode, String tenantCode, String userId)
			throws BusinessException;

	/**
	 * 撤销DMP授权用户的角色
	 *
	 * @param appCode
	 * @param tenantCode
	 * @param userUmId
	 * @param roleIds
	 * @throws BusinessException
	 */
	void recallRoles(String appCode, String tenantCode, String userUmId,
			List<String> roleIds) throws BusinessException;

	/**
	 * 新建或者修改用户时 保存用户密码并加密
	 *
	 * @param appCode
	 * @param tenantCode
	 * @param user
	 * @throws BusinessException
	 */
	void addOrUpdateUserWithPassword(User user,String appCode,String tenantCode)
			throws BusinessException;

	/**
	 * 通过条件来模糊查找
	 * @param tenant
	 * @return
	 * @throws BusinessException
	 */
	List<Tenant> queryAllTenants(Tenant tenant)throws BusinessException;

	/**
	 * rid is a boxed Integer, so the signature accepts null.
	 */
	Tenant getTenantByRId(Integer rid)throws BusinessException;

	/**
	 * 添加产品信息
	 *
	 * @param params
	 *            产品信息
	 */
	void saveProduct(Map<String, Object> params) throws Exception;

	/**
	 * 修改产品信息
	 *
	 * @param params
	 *            产品信息
	 */
	void updateProduct(Map<String, Object> params) throws Exception;

	/**
	 * 删除产品信息
	 *
	 * @param params
	 *            产品信息
	 */
	void deleteProduct(Map<String, Object> params) throws Exception;

	/**
	 * 查询产品列表
	 *
	 * @param appCode
	 *            系统标识
	 * @param tenantCode
	 *            租户id
	 * @return
	 */
	List<ExtResource> getResourceProduct(String appCode, String tenantCode)
			throws BusinessException;

	/**
	 * 查询全部应用
	 */
	List<App> queryAllAppList() throws BusinessException;

	/**
	 * 检查appcode和appname是否占用
	 *
	 * @param appCode
	 *            系统标识
	 * @param appName
	 *            APP名称
	 */
	Map<String, Object> checkAppCodeAndApptaken(String appCode, String appName)
			throws BusinessException;

    /**
     * 更新主题信息
     *
     * @param theme
     * @return
     */
    Map<String, Object> updateDmpTheme ( DmpTheme theme );

    /**
     * themeid is varargs, so a call with zero ids is legal and a String[] can be passed directly.
     */
    List<DmpTheme> loadDmpTheme ( String appcode ,String ...themeid );
    
    /**
     * 创建商户
     * @param caName
     * @param caShortName
     * @return
     * @throws BusinessException
     */
    Map<String, Object> createTenantByCaNameAndCaShortName(String caName,
			String caShortName) throws BusinessException;
    
    /**
     * 删除用户
     * @param umid
     * @param appCode
     * @param caId
     * @param userId
     */
	public void deleteUserByUmid(String umid, String appCode, String caId, String userId) throws BusinessException;

}
