<%@ page contentType="text/html; charset=UTF-8" %>
<!--panel-main!-->
<h1>${content.error}</h1>
<p id="error-message">${ERROR_MESSAGE}</p>
<!--/panel-main!-->
