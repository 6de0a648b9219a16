/*
 * Turns exceptions thrown from Spring MVC controllers into JSON error bodies. A bean-validation
 * failure becomes a 400 with one message. An ApplicationException keeps its own status and
 * optional numeric code. A UserExistsException returns the matching user details to the caller.
 */
package com.draratro.spe.b2b.exception;

import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.vo.exception.ApiErrorVO;
import com.draratro.spe.b2b.vo.exception.CreateUserErrorVO;
import com.draratro.spe.b2b.vo.integration.gigya.UserDetail;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * {@link ControllerAdvice} class that handles error messages
 * 
 *
 */
@ControllerAdvice
public class ApiExceptionHandler {

	/**
	 * Answers 400 with only the first field error's default message under the INVALID_REQUEST
	 * name, so two invalid fields still yield one message. A failure with no field errors at all
	 * makes get(0) throw.
	 */
	@ExceptionHandler({ MethodArgumentNotValidException.class })
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ResponseBody
	public ApiErrorVO processValidationError(MethodArgumentNotValidException ex) {

		BindingResult result = ex.getBindingResult();
		List<FieldError> fieldErrors = result.getFieldErrors();

		FieldError fieldError = fieldErrors.get(0); // only take the first error

		ApiErrorVO dto = new ApiErrorVO(GigyaConstants.INVALID_REQUEST.name(), fieldError.getDefaultMessage());

		return dto;
	}

	/**
	 * The status comes from the exception, so each ApplicationException picks its own HTTP code.
	 * The numeric code goes into the body only when it is set and non-zero, so a code of 0 and a
	 * missing code give the same body.
	 */
	@ExceptionHandler({ ApplicationException.class })
	@ResponseBody
	public ResponseEntity<ApiErrorVO> processApplicationException(ApplicationException ex) {
		String errorMessage = ex.getErrorMessage().name();
		String description = ex.getDescription();
		HttpStatus status = ex.getStatus();
		Integer errorCode = ex.getErrorCode();
		ApiErrorVO dto = null;
		if (errorCode != null && errorCode != 0) {
			dto = new ApiErrorVO(errorCode, errorMessage, description);
		} else {
			dto = new ApiErrorVO(errorMessage, description);

		}

		return new ResponseEntity<ApiErrorVO>(dto, status);
	}

	@ExceptionHandler({ UserExistsException.class })
	@ResponseBody
	public ResponseEntity<CreateUserErrorVO> processApplicationException(UserExistsException ex) {
		String errorMessage = ex.getErrorMessage();
		String description = ex.getDescription();
		HttpStatus status = ex.getStatus();
		List<UserDetail> userDetails = ex.getUserDetails();
		CreateUserErrorVO createUserErrorVO = null;
		// For IDM users the details go into the separate idmUserDetails field and the
		// constructor's user list is null; for other users they are passed as that list.
		if(ex.isIdmUser()) {
		    createUserErrorVO = new CreateUserErrorVO(errorMessage, description, null);
		    createUserErrorVO.setIdmUserDetails(userDetails);
		}else {
		createUserErrorVO = new CreateUserErrorVO(errorMessage, description, userDetails);
		}


		return new ResponseEntity<CreateUserErrorVO>(createUserErrorVO, status);
	}
}
