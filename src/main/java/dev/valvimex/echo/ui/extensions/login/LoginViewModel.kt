package dev.valvimex.echo.ui.extensions.login

import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
